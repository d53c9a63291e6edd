/* Stand-in for the old IM SDK's TIMImageType. */
package com.tencent;

/** Size variant of an image. */
public enum TIMImageType {
    Original
}
