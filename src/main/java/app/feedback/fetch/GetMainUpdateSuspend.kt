/*
 * Fetches update info off the calling thread, then either publishes the successful data to the
 * view model's updateData or shows a short toast.
 */
package app.feedback.fetch

import com.cytaria.camera.sweet.bean.CommonResultData
import com.cytaria.camera.sweet.bean.QTUpdateRequest
import com.cytaria.camera.sweet.model.MainViewModel
import com.cytaria.camera.sweet.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetMainUpdateSuspend {
    suspend operator fun invoke(model: MainViewModel, request: QTUpdateRequest) {
        // The assignment to updateData below runs only after this call returns to the caller's
        // context.
        val response = withContext(Dispatchers.IO) {
            model.maRepository.getUpdate(request)
        }
        // Any result that is not Success leaves updateData unchanged.
        if (response is CommonResultData.Success) {
            model.updateData.value = response.data
        } else {
            ToastUtils.showShort("您已是最新版本")
        }
    }

}
