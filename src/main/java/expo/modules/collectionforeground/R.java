package expo.modules.collectionforeground;

public final class R {
  private R() {}
}
