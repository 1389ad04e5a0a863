/*
 * Declares an empty subclass of BaseBean that adds no members.
 */
package com.telvovan.blackcard

import com.telvovan.libcore.net.base.BaseBean

class InvestSucessBeans: BaseBean() {

}
