/*
 * Options value for BlobCache.put and putAsync; it has no fields, so all instances are the same.
 */
package com.pspdfkit.framework.jni;

public final class CacheBlobPutOptions {
}
