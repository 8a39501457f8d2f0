package come.sina.show.info;

/**
 * 广告图片信息（MainActivity 只把它用作字段类型）
 */
public class InfoAdvertisingImag {
}
