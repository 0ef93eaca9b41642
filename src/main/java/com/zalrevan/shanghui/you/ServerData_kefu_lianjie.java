package com.zalrevan.shanghui.you;

import com.zalrevan.shanghui.video.Ext_Paging;
import com.zalrevan.shanghui.video.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * GET counselor: advisors and service links. service_type tells which service an entry serves
 * (e.g. 2 airport, 3 finance and visas, 11 the "me" tab's advisor); url is its chat page. An
 * advisor travels to the detail screen as an extra.
 */
public class ServerData_kefu_lianjie extends ServerData<List<ServerData_kefu_lianjie.DataBean>, Ext_Paging> {

    public static class DataBean implements Serializable {
        int service_type;
        String url;
        String img;
        String name;
        String job;
        String descs;

        public int getService_type() {
            return service_type;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getJob() {
            return job;
        }

        public String getDescs() {
            return descs;
        }
    }
}
