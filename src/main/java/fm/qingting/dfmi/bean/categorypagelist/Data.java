/*
 * One page of channels parsed into a list of DataBean; CategoryDetailBean's data reuses DataBean
 * for a single channel's header.
 */
package fm.qingting.dfmi.bean.categorypagelist;

import java.util.List;

/**
 * One page of channels.
 */
public class Data {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String id;
        public String name;
        public String imgUrl;
        public int albumNum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * The number of albums, as text.
         */
        public String getStringAlbumNum() {
            // String.valueOf gives the plain digits with no grouping, and 0 as "0", for text views
            // that take strings.
            return String.valueOf(albumNum);
        }
    }
}
