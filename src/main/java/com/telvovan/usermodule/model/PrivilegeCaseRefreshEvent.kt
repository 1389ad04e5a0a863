/*
 * Holds no fields or behaviour, so only its type carries meaning.
 */
package com.telvovan.usermodule.model

class PrivilegeCaseRefreshEvent
