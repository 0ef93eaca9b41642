/*
 * Holds the reply for one shop: the common reply fields come from ServerData_common, and data
 * carries the shop's fields as the parser fills them. isFavorite turns the 0/1 flag into a
 * boolean, and setFavorite overwrites that flag in this object only.
 */
package com.zalrevan.shanghui.shou;

/**
 * GET shops/{id}: one shop, with whether the user keeps it among the favourites.
 */
public class ServerData_shop_detail extends ServerData_common {

    /**
     * Null until the reply fills it, so callers check getData() before reading the shop.
     */
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String name;
        String main_img;
        String business_time;
        String addlable;
        String desclable;
        String address;
        String phone;
        String type_name;
        /** "lng,lat" */
        String coordinate;
        /** 1 when the user keeps the shop among the favourites, else 0 */
        int favorite;

        public String getName() {
            return name;
        }

        public String getMain_img() {
            return main_img;
        }

        public String getBusiness_time() {
            return business_time;
        }

        public String getAddlable() {
            return addlable;
        }

        public String getDesclable() {
            return desclable;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getType_name() {
            return type_name;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public boolean isFavorite() {
            // Only exactly 1 counts; 0 or any other number reads as not a favourite.
            return favorite == 1;
        }

        public void setFavorite(int favorite) {
            // Takes the raw int, so pass 1 to mark the shop and 0 to clear it; isFavorite reads
            // the change back at once.
            this.favorite = favorite;
        }
    }
}
