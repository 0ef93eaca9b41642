package com.zalrevan.shanghui.wo;

import com.zalrevan.shanghui.shou.ServerData_common;

/**
 * The login / profile reply (POST users, GET users/create, POST member): data is the session
 * ident, easeAccount/easeToken the chat account, user_msg the member. MyApplication keeps it on
 * the device as JSON.
 */
public class ServerData_user extends ServerData_common {

    String data;
    String easeAccount;
    String easeToken;
    UserMsgBean user_msg;

    public String getData() {
        return data;
    }

    public String getEaseAccount() {
        return easeAccount;
    }

    public String getEaseToken() {
        return easeToken;
    }

    public UserMsgBean getUser_msg() {
        return user_msg;
    }

    public static class UserMsgBean {
        int pk_id;
        String phone;
        String name;
        /** 0: not a member */
        int user_type;
        /** 1: the user is a secretary of the chamber */
        int secretary;
        String company;
        String city;
        String job;
        String head_portrait;
        /** 0: no chamber, 1: this chamber */
        int meeting_id;
        String meeting_name;
        String meeting_img;
        /** the member card number */
        String code;
        String join_time;
        String expire_time;

        public int getPk_id() {
            return pk_id;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public int getUser_type() {
            return user_type;
        }

        public int getSecretary() {
            return secretary;
        }

        public String getCompany() {
            return company;
        }

        public String getCity() {
            return city;
        }

        public String getJob() {
            return job;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public int getMeeting_id() {
            return meeting_id;
        }

        public String getMeeting_name() {
            return meeting_name;
        }

        public String getMeeting_img() {
            return meeting_img;
        }

        public String getCode() {
            return code;
        }

        public String getJoin_time() {
            return join_time;
        }

        public String getExpire_time() {
            return expire_time;
        }
    }
}
