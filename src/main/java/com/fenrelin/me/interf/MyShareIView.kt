/*
 * Declares no members of its own, so implementers get only IBaseView's contract.
 */
package com.fenrelin.me.interf

import com.fenrelin.base.IBaseView

interface MyShareIView :IBaseView{
}
