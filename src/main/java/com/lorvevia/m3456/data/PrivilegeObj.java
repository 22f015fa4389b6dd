/*
 * Describes a privilege by key, name and description, with a list of Info entries giving its time
 * window, grant window, granted flag and channel.
 */
package com.lorvevia.m3456.data;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeObj {

    public String key;

    public String name;
    public String desc;

    public List<Info> infos = new ArrayList<>();

    public static class Info{
        public long startTime;
        public long endTime;
        public long grantStartTime;
        public long grantEndTime;
        public boolean granted;
        public String channel;
    }

}
