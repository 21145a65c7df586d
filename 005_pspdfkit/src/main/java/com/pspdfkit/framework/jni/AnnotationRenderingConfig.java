/*
 * Value that does not change, holding one boolean, useClearTypeAa, set in the constructor and
 * handed to Annotation.draw as a rendering option.
 */
package com.pspdfkit.framework.jni;

public final class AnnotationRenderingConfig {
  final boolean mUseClearTypeAa;

  public AnnotationRenderingConfig(boolean useClearTypeAa) {
      this.mUseClearTypeAa = useClearTypeAa;
  }

  public final boolean getUseClearTypeAa() {
      return mUseClearTypeAa;
  }
}
