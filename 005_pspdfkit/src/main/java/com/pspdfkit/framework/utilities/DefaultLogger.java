/*
 * Default logger: prints through Android Log only the messages logged with level 5.
 */
package com.pspdfkit.framework.utilities;

public final class DefaultLogger extends Logger.WarnLogger {}
