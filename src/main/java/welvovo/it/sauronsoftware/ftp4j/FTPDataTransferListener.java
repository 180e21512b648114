package welvovo.it.sauronsoftware.ftp4j;

/**
 * This interface defines a set of method stubs that should be implemented in
 * order to be notified about the progresses of a data transfer.
 */
public interface FTPDataTransferListener {

    /**
     * This method gets invoked when a data transfer has just started.
     */
    public void started();

    /**
     * This method gets invoked to communicate the amount of bytes transferred
     * between two invocations.
     * @param length
     */
    public void transferred(int length);

    /**
     * This method gets invoked when the data transfer has been completed.
     */
    public void completed();

    /**
     * This method gets invoked when the data transfer has been aborted.
     */
    public void aborted();

    /**
     * This method gets invoked when an exception (that brokes the transfer) has
     * been thrown.
     */
    public void failed();

}
