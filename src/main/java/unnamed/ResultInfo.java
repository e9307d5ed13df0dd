/*
 * Plain holder pairing a numeric result code with an error message.
 */
package unnamed;

public class ResultInfo {
    //返回码
    public int code;
    //返回错误信息
    public String message;
}
