package app.repository

import app.repository.datasource.DataSource
import com.cytaria.camera.sweet.bean.CommonResultData
import com.cytaria.camera.sweet.bean.QTUpdateBean
import com.cytaria.camera.sweet.bean.QTUpdateRequest
import com.cytaria.camera.sweet.util.safeApiCall

/**
 * Update information is read only through the DataSource passed in here, which is also exposed as
 * dataSource.
 */
class MaRepository(
    mainDatasource: DataSource
) {

    val dataSource = mainDatasource

    /**
     * 获取更新信息
     */
    suspend fun getUpdate(qtUpdateRequest: QTUpdateRequest): CommonResultData<QTUpdateBean> {
        // Whatever safeApiCall yields, success or not, goes back to the caller unchanged.
        return safeApiCall(call = { dataSource.updateStatu(qtUpdateRequest) })
    }
}
