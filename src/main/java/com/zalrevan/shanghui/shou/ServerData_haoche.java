package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET car_models: the cars of the car service, one tile each (picture, brand, fee).
 */
public class ServerData_haoche extends ServerData<List<ServerData_haoche.DataBean>, Object> {

    public static class DataBean {
        int pk_id;
        String brand;
        String car_lable;
        String price;

        public int getPk_id() {
            return pk_id;
        }

        public String getBrand() {
            return brand;
        }

        /** the car's picture (url) */
        public String getCar_lable() {
            return car_lable;
        }

        public String getPrice() {
            return price;
        }
    }
}
