/*
 * Copies the fields of an AddAddressRequest into a new AddressListResponse.Address through one
 * static method, and fills the remaining constructor arguments with fixed literals.
 */
package com.lansarix.heimao.bean.convert;

import com.lansarix.heimao.bean.request.AddAddressRequest;
import com.lansarix.heimao.bean.response.AddressListResponse;

public final class AddressConvert {
    public static AddressConvert INSTANCE = new AddressConvert();

    /**
     * The private constructor makes INSTANCE the only object; the conversion itself is static and
     * needs no instance.
     */
    private AddressConvert() {
    }

    /**
     * A null request is tolerated: every copied field becomes null, an Address is still returned,
     * and the four trailing literals are set whatever the input.
     */
    public static final AddressListResponse.Address convertAddressBean(AddAddressRequest addAddressRequest) {
        return new AddressListResponse.Address(
                addAddressRequest != null ? addAddressRequest.getAddressId() : null,
                addAddressRequest != null ? addAddressRequest.getUserId() : null,
                addAddressRequest != null ? addAddressRequest.getName() : null,
                addAddressRequest != null ? addAddressRequest.getTelno() : null,
                addAddressRequest != null ? addAddressRequest.getProvince() : null,
                addAddressRequest != null ? addAddressRequest.getCity() : null,
                addAddressRequest != null ? addAddressRequest.getArea() : null,
                addAddressRequest != null ? addAddressRequest.getDetailAddress() : null,
                addAddressRequest != null ? addAddressRequest.getLongitude() : null,
                addAddressRequest != null ? addAddressRequest.getLatitude() : null,
                addAddressRequest != null ? addAddressRequest.getTabs() : null,
                "1", "Y", "", ""
        );
    }
}
