package unnamed;

final class SnapshotThread extends Thread {
    private CameraCanvas owner;

    SnapshotThread(CameraCanvas owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        this.owner.screen.setBusy(true);
        try {
            byte[] snapshot = CameraCanvas.getVideoControl(this.owner).getSnapshot(CameraCanvas.getSnapshotEncoding(this.owner));
            CameraCanvas.getSnapshotHandler(this.owner).handleSnapshot(snapshot, "image/jpeg");
        }
        catch(Throwable e) {
            DebugLog.log(new StringBuffer("catureImage:").append(((Object)e)).toString());
            DebugLog.log(new StringBuffer("Ex Msg:").append(e.getMessage()).toString());
        }

        this.owner.screen.setBusy(false);
        if(AppConfig.getInstance().isRealizeCamOnce()) {
            return;
        }

        CameraCanvas.closeCamera(this.owner);
    }
}
