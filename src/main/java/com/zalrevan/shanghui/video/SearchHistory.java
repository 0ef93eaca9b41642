package com.zalrevan.shanghui.video;

import java.util.ArrayList;
import java.util.List;

/**
 * The video search keywords kept on the device (LocalRWUtils, as JSON).
 */
public class SearchHistory {

    private List<String> keys = new ArrayList<>();

    public List<String> getKeys() {
        return keys;
    }
}
