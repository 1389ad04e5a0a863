/*
 * Empty marker class with no fields, so its type alone carries the meaning.
 */
package com.telvovan.libcore.model

class CordovaWebReloadEvent
