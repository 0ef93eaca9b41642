package com.zalrevan.shanghui.shou;

/**
 * GET pay_order / GET specials/create: the order to pay (goods, unit price, quantity, total).
 */
public class ServerData_order_zhifu extends ServerData_common {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String goods_img;
        String name;
        String money;
        String price;
        int quantity;

        public String getGoods_img() {
            return goods_img;
        }

        public String getName() {
            return name;
        }

        /** the total to pay */
        public String getMoney() {
            return money;
        }

        public String getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
