/*
 * Repeats BaseResult's ret and data.code without extending it, and adds deviceList, whose entries
 * carry string id, name and number.
 */
package com.lb.temcontroller.http.resultmodel;

import java.util.ArrayList;

public class MachineNoCateResult {
    public int ret;
    public Data data;

    public static class Data {
        public int code;
        public ArrayList<Device> deviceList;
    }

    public static class Device {
        public String id;
        public String device_name;
        public String device_number;
    }
}
