/*
 * Runs MessageService.runCheck off the caller's thread, then clears the service's checkThread so
 * startCheck can launch another.
 */
package fm.muses.android.phone.message;

class CheckThread extends Thread {

    final MessageService service;

    private boolean force;

    public CheckThread(MessageService service, boolean force) {
        this.service = service;
        this.force = force;
    }

    @Override
    public void run() {
        service.runCheck(force);
        service.checkThread = null;
    }

}
