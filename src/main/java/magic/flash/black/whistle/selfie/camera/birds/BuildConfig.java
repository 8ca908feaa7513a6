package magic.flash.black.whistle.selfie.camera.birds;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
