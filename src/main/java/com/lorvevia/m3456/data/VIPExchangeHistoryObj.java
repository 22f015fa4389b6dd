/*
 * Holds one exchange record: month count, creation time and device id, all kept as strings.
 */
package com.lorvevia.m3456.data;

public class VIPExchangeHistoryObj {

    public String month_count;
    public String created_at;
    public String device_id;

}
