/*
 * Nests three levels: the page holds a list of entries, each entry holds banners and modules, and
 * each module holds a name, a topic id and its albums. Each album is reduced to an image url and
 * an album id. Every type is plain public fields read through getters, with no logic of its own.
 */
package fm.qingting.dfmi.bean.recommendpagelist;

import java.util.List;

/**
 * One page of the recommend screen: each entry has its banners and its modules of albums.
 */
public class RecommendData {
    public List<RecommendListData> data;

    public List<RecommendListData> getData() {
        return data;
    }

    public static class RecommendListData {
        public List<BroadcastListBean> broadcastList;
        public List<ModuleListBean> moduleList;

        public List<BroadcastListBean> getBroadcastList() {
            return broadcastList;
        }

        public List<ModuleListBean> getModuleList() {
            return moduleList;
        }

        /**
         * A banner; type is "H5" (externalUrl), "TOPIC" or "ALBUM" (topicOrAlbumId).
         */
        public static class BroadcastListBean {
            public String imgUrl;
            public String type;
            public String externalUrl;
            public String topicOrAlbumId;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getType() {
                return type;
            }

            public String getExternalUrl() {
                return externalUrl;
            }

            public String getTopicOrAlbumId() {
                return topicOrAlbumId;
            }
        }

        public static class ModuleListBean {
            public String name;
            public String topicId;
            /**
             * The albums a module shows, each carrying only a cover image url and an album id, not
             * a full BookDetail.
             */
            public List<ModelAlbumList> modelAlbumList;

            public String getName() {
                return name;
            }

            public String getTopicId() {
                return topicId;
            }

            public List<ModelAlbumList> getModelAlbumList() {
                return modelAlbumList;
            }
        }

        public static class ModelAlbumList {
            /**
             * Named imageUrl here, unlike imgUrl in BroadcastListBean, so code reading both kinds
             * must use each name as it stands.
             */
            public String imageUrl;
            public String albumId;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getAlbumId() {
                return albumId;
            }
        }
    }
}
