package effect;

/** Extra drawing over the camera preview; the preview view only hands it to its renderer. */
public interface PreviewListener {
}
