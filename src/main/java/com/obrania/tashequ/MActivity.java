/*
 * Adds nothing to DActivity; several screens here extend it as their base.
 */
package com.obrania.tashequ;

import com.example.threelibrary.DActivity;

public class MActivity extends DActivity {
}
