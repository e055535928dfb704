package com.lansarix.heimao.ui.adapter;

import com.lansarix.heimao.enums.OrderStatusEnum;

/**
 * Maps each OrderStatusEnum constant, by ordinal, to a case number from 1 to 8. Any constant not
 * listed stays 0. The array is sized from values(), so adding constants never overruns it.
 */
public final class OrderStatusSwitchMap {
    public static final int[] $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum = new int[OrderStatusEnum.values().length];

    static {
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.WAIT_PAYMENT.ordinal()] = 1;
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.WAIT_DELIVER_GOODS.ordinal()] = 2;
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.WAIT_RECEIVE_GOODS.ordinal()] = 3;
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.WAIT_COMMENT.ordinal()] = 4;
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.COMMENTED.ordinal()] = 5;
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.CANCELED.ordinal()] = 6;
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.RETURNED.ordinal()] = 7;
        $SwitchMap$com$lansarix$heimao$enums$OrderStatusEnum[OrderStatusEnum.BUYOUT.ordinal()] = 8;
    }
}
