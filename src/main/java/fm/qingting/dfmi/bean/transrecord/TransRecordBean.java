/*
 * Response whose data object wraps the TransRecord list under a second data field.
 */
package fm.qingting.dfmi.bean.transrecord;

import java.util.List;

import unnamed.BaseResponse;

public class TransRecordBean extends BaseResponse {
    public Data data;

    public static class Data {
       public List<TransRecord> data;
    }

}
