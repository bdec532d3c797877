/*
 * An empty activity subclass that adds no fields, methods or behaviour.
 */
package evreren.repertory_en;

import androidx.appcompat.app.AppCompatActivity;

public class PayPalActivity extends AppCompatActivity {}
