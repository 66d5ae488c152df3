package u7c72u8836u9c45u77e1.u7ac8u77e1u8836u9b1au9c45

/**
 * BaseViewModel implements this; nothing calls a member of it.
 */
interface u9b1au8836u77e1u7cf4_2
