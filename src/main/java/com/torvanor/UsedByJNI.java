package com.torvanor;

// used as a tag to declare that the code will be called by C functions thru JNI
@interface UsedByJNI {
}
