/*
 * Models the shop's front page: one top banner plus a list of blocks. Every block has a style and
 * one DataEntity that joins the fields of all block kinds: banner fields, thread fields, a
 * category image, a goods list and a recommendation list. Each style fills only some of these, and
 * the others stay null. Readers should check style first and touch only the fields that style
 * uses.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.List;

public class ShopIndexReturn extends Status {
    /**
     * TopadEntity has the same ad_img and ad_tid pair as DataEntity, but as a separate class.
     */
    private TopadEntity topad;
    private List<AdListEntity> AdList;

    public TopadEntity getTopad() {
        return topad;
    }

    public List<AdListEntity> getAdList() {
        return AdList;
    }

    public static class TopadEntity {
        private String ad_img;
        private String ad_tid;

        public String getAd_img() {
            return ad_img;
        }

        public String getAd_tid() {
            return ad_tid;
        }
    }

    /**
     * One block of the shop's front page; style says which fields of data it fills.
     */
    public static class AdListEntity {
        private String style;
        /**
         * data is a single object even for list-shaped blocks; the lists live inside it as
         * GoodsInfo and RecoList.
         */
        private DataEntity data;

        public String getStyle() {
            return style;
        }

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {
            /**
             * Banner fields, the same pair as TopadEntity.
             */
            private String ad_img;
            private String ad_tid;
            /**
             * Thread fields; readcount is a string here, as in the thread summaries elsewhere.
             */
            private String tid;
            private String subject;
            private String timage;
            private String author;
            private String authorid;
            private String readcount;
            /**
             * The category data holds only an image.
             */
            private CatInfoEntity CatInfo;
            /**
             * Each goods entry is only an id and an image, unlike the fuller
             * GoodsListReturn.GoodsInfo.
             */
            private List<GoodsInfoEntity> GoodsInfo;
            private List<ListRecontity> RecoList;

            public String getAd_img() {
                return ad_img;
            }

            public String getAd_tid() {
                return ad_tid;
            }

            public String getTid() {
                return tid;
            }

            public String getSubject() {
                return subject;
            }

            public String getTimage() {
                return timage;
            }

            public String getAuthor() {
                return author;
            }

            public String getAuthorid() {
                return authorid;
            }

            public String getReadcount() {
                return readcount;
            }

            public CatInfoEntity getCatInfo() {
                return CatInfo;
            }

            public List<GoodsInfoEntity> getGoodsInfo() {
                return GoodsInfo;
            }

            public List<ListRecontity> getRecoList() {
                return RecoList;
            }

            public static class CatInfoEntity {
                private String cat_img;

                public String getCat_img() {
                    return cat_img;
                }
            }

            public static class GoodsInfoEntity {
                private String goods_id;
                private String goods_img;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_img() {
                    return goods_img;
                }
            }

            /**
             * A recommendation entry carries its author's name and avatar directly, with the time
             * and the like and read counts as strings.
             */
            public static class ListRecontity {
                private String id;
                private String title;
                private String mainpic;
                private String like_count;
                private String username;
                private String headimgurl;
                private String addtime;
                private String readcount;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getMainpic() {
                    return mainpic;
                }

                public String getLike_count() {
                    return like_count;
                }

                public String getUsername() {
                    return username;
                }

                public String getHeadimgurl() {
                    return headimgurl;
                }

                public String getAddtime() {
                    return addtime;
                }

                public String getReadcount() {
                    return readcount;
                }
            }
        }
    }
}
