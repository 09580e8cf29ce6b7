/*
 * Captures one camera snapshot for a CameraCanvas on a worker thread and hands the bytes to its
 * photo screen as JPEG.
 */
package unnamed;

final class SnapshotThread extends Thread {
    private CameraCanvas owner;

    SnapshotThread(CameraCanvas owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        this.owner.controller.setSessionFlag(true);
        try {
            byte[] snapshot = CameraCanvas.videoControlOf(this.owner).getSnapshot(CameraCanvas.snapshotHeaderOf(this.owner));
            CameraCanvas.photoScreenOf(this.owner).onPhotoCaptured(snapshot, "image/jpeg");
        }
        catch(Throwable e) {
            DebugLog.log("catureImage:" + e);
            DebugLog.log("Ex Msg:" + e.getMessage());
        }

        // This point is reached even when the capture throws, so the session flag is cleared
        // either way. The camera is then released unless realizeCamOnce is set, which needs
        // AppConfig to be initialized.
        this.owner.controller.setSessionFlag(false);
        if(AppConfig.getInstance().isRealizeCamOnce()) {
            return;
        }

        CameraCanvas.releaseCameraOf(this.owner);
    }
}
