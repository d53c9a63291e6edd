/* Stand-in for the old IM SDK's TIMElemType. */
package com.tencent;

/** Kind of a message element. */
public enum TIMElemType {
    Text, Face, Image, Custom
}
