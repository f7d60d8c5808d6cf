/*
 * Replaces the manager's toolbar component with a CustomToolbarComponent.
 */
package com.e_i.presse.lifecycle

import com.ei.lifecycle.LifecycleComponentsManager
import com.ei.lifecycle.components.ToolbarComponent

class CustomLifecycleComponentsManager: LifecycleComponentsManager() {
    override var toolbarComponent: ToolbarComponent = CustomToolbarComponent()
}
