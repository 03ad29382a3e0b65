// Stand-in for React Native's feature flags: the real ones are read from C++ through JNI. Here the
// flags are the overriding provider's answers.
package com.facebook.react.internal.featureflags

open class ReactNativeFeatureFlagsOverrides_RNOSS_Canary_Android {
  open fun enableImperativeFocus() = false
  open fun enableKeyEvents() = false
}

object ReactNativeFeatureFlags {
  private var provider = ReactNativeFeatureFlagsOverrides_RNOSS_Canary_Android()

  @JvmStatic fun dangerouslyReset() {
    provider = ReactNativeFeatureFlagsOverrides_RNOSS_Canary_Android()
  }

  /**
   * Replaces the provider unchecked; React Native throws when flags were read before overriding.
   */
  @JvmStatic fun override(provider: ReactNativeFeatureFlagsOverrides_RNOSS_Canary_Android) {
    this.provider = provider
  }

  @JvmStatic fun enableImperativeFocus() = provider.enableImperativeFocus()

  @JvmStatic fun enableKeyEvents() = provider.enableKeyEvents()
}
