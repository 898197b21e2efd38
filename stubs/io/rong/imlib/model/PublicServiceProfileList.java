package io.rong.imlib.model;

import java.util.ArrayList;

/**
 * Stand-in for RongCloud's PublicServiceProfileList (RongCloud is not served by any registry
 * here): the public services a user follows.
 */
public class PublicServiceProfileList {
    private final ArrayList<PublicServiceProfile> data;

    public PublicServiceProfileList(ArrayList<PublicServiceProfile> data) {
        this.data = data;
    }

    public ArrayList<PublicServiceProfile> getPublicServiceData() {
        return data;
    }
}
