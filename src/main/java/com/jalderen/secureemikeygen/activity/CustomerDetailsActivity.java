/*
 * Fills read-only labels once, in onCreate, from the serialized CustomerResult in the intent, with
 * no network request. The screen shows the object as it was when the caller started it, so later
 * changes appear only after it is reopened.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;
import com.jalderen.secureemikeygen.api.customer.DeviceResult;

/**
 * Shows the personal details of the customer passed as "CustomerDetails" and those of its
 * enrolled device (the first of its devices).
 */
public class CustomerDetailsActivity extends AppCompatActivity {

    private TextView FullName, Email, Mobile, IMEI, PurchaseDate, Code, ImeiSlot1, ImeiSlot2, SerialNumber, Model,
            Brand, Manufacturer, DeviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.customer_details));

        FullName = findViewById(R.id.FullName);
        Email = findViewById(R.id.Email);
        Mobile = findViewById(R.id.Mobile);
        IMEI = findViewById(R.id.IMEI);
        PurchaseDate = findViewById(R.id.PurchaseDate);
        Code = findViewById(R.id.Code);
        ImeiSlot1 = findViewById(R.id.ImeiSlot1);
        ImeiSlot2 = findViewById(R.id.ImeiSlot2);
        SerialNumber = findViewById(R.id.SerialNumber);
        Model = findViewById(R.id.Model);
        Brand = findViewById(R.id.Brand);
        Manufacturer = findViewById(R.id.Manufacturer);
        DeviceStatus = findViewById(R.id.DeviceStatus);

        // Precondition: the launching intent carries this extra.
        CustomerResult customer = (CustomerResult) getIntent().getSerializableExtra("CustomerDetails");
        FullName.setText(customer.getFullname());
        Email.setText(customer.getEmail());
        Mobile.setText(customer.getMobile());
        // The customer-level imei_slot value fills the IMEI label, separate from the device's two
        // slot values below.
        IMEI.setText(customer.getImei_slot());
        PurchaseDate.setText(customer.getCreated_date());
        Code.setText(customer.getRegistration_no());

        // Only element 0 is shown, so the list must hold at least one device; any further devices
        // are not displayed.
        DeviceResult device = customer.getData().get(0);
        ImeiSlot1.setText(device.getImei_slot1());
        ImeiSlot2.setText(device.getImei_slot2());
        SerialNumber.setText(device.getSerial_number());
        Model.setText(device.getModel());
        Brand.setText(device.getBrand());
        Manufacturer.setText(device.getManufacturer());
        // Lock status is compared as text: exactly "0" shows Unlocked, and any other value,
        // including null or "1", shows Locked.
        DeviceStatus.setText(getString("0".equals(device.getLock_status()) ? R.string.Unlocked : R.string.Locked));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up closes the screen; there is nothing to save.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
