package log.sdk.andr;

/** Auto-generated resource identifiers. */
public final class R {
}
