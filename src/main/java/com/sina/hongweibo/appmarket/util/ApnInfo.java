/*
 * Plain holder for an access point's name, APN, proxy host and port, constructed only within this
 * package; toString prints all four as {name=..;apn=..;proxy=..;port=..}.
 */
package com.sina.hongweibo.appmarket.util;

public class ApnInfo {
    public String name;
    public String apn;
    public String proxy;
    public int port;

    ApnInfo() {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("name=").append(name).append(";apn=").append(apn).append(";proxy=").append(proxy)
                .append(";port=").append(port).append("}");

        return builder.toString();
    }
}
