/*
 * Enumerates two layout choices, grid or linear, as plain constants.
 */
package com.rendator.model

enum class LayoutManagerType {
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
}
