package com.bramenia.community.bean;

import java.util.List;

/**
 * Door devices bound to the account. A device is known by its serial number, so two DataDTO with
 * one serial number are equal.
 */
public class DeviceBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private String deviceSerialNo;
        private String deviceAddress;

        public String getDeviceSerialNo() {
            return deviceSerialNo;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataDTO)) return false;
            String other = ((DataDTO) o).deviceSerialNo;
            return deviceSerialNo == null ? other == null : deviceSerialNo.equals(other);
        }

        @Override
        public int hashCode() {
            return deviceSerialNo == null ? 0 : deviceSerialNo.hashCode();
        }
    }
}
