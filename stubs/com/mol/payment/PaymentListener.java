/*
 * Stand-in for the MOL payment library's listener (see MOLPayment): the service answers through
 * onBack with a result code ("A10000" is success) and the payment's values.
 */
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
	void onBack(int action, Bundle bundle);
}
