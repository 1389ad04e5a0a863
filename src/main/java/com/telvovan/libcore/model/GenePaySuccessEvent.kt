/*
 * Stateless marker type with no fields, constructor arguments or members.
 */
package com.telvovan.libcore.model

class GenePaySuccessEvent
