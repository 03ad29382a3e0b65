// Stand-in for React Native's ReleaseLevel, which picks the set of feature flag defaults.
package com.facebook.react.common

enum class ReleaseLevel { EXPERIMENTAL, CANARY, STABLE }
