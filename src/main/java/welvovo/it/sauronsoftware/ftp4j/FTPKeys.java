/*
 * Holds the property names for data transfers: whether passive mode uses the suggested address,
 * and the active-mode host, port range and accept timeout.
 */
package welvovo.it.sauronsoftware.ftp4j;

interface FTPKeys {

    static final String PASSIVE_DT_USE_SUGGESTED_ADDRESS = "ftp4j.passiveDataTransfer.useSuggestedAddress";

    static final String ACTIVE_DT_HOST_ADDRESS = "ftp4j.activeDataTransfer.hostAddress";

    static final String ACTIVE_DT_PORT_RANGE = "ftp4j.activeDataTransfer.portRange";

    static final String ACTIVE_DT_ACCEPT_TIMEOUT = "ftp4j.activeDataTransfer.acceptTimeout";

}
