/*
 * Gives every view a ConstraintLayout Group references the same click listener, finding each id
 * from the group's root view; overloads take a listener object or a lambda.
 */
package fr.taltanix.enligne.common.extentions

import android.view.View

import androidx.constraintlayout.widget.Group

fun Group.addOnClickListener(listener: View.OnClickListener) {
    for (id in this.referencedIds) {
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}

fun Group.addOnClickListener(listener: (View) -> Unit) {
    for (id in this.referencedIds) {
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}
