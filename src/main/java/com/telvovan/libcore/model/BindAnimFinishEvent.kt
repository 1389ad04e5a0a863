/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.telvovan.libcore.model

class BindAnimFinishEvent
