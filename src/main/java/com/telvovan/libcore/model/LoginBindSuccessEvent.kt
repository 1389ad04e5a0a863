/*
 * Event with no fields, so receivers can react only to its type.
 */
package com.telvovan.libcore.model

class LoginBindSuccessEvent {

}
