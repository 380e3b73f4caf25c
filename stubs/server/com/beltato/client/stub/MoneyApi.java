package com.beltato.client.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the doctor's income and withdrawals. Income and
 * balance are computed by MoreState (earlier income + fees of finished consults + kindness money,
 * minus withdrawals that did not fail). A withdrawal needs a bound savings card, a whole amount
 * above feeNum and not above the balance; below feeLimitYuan the fee feeNum is taken from it. It is
 * processing (0) until its expected date, then paid (3). Bank card: a savings card of 17 to 19
 * digits; 16 digits is taken as a credit card, which cannot be bound.
 */
public class MoneyApi extends Area {

	@Override
	protected void register() {
		route("manage/doctorGain!show.action", r -> {
			State.Doctor d = r.doctor();
			return ok("gainDto", obj("bufferFinance", MoreState.yuan(more().balanceFen(state, d)), "totalFinance",
					MoreState.yuan(more().incomeFen(state, d))), "doctorWithDrawCount", mine(d).size());
		});
		route("manage/doctorGain!showWithdrawal.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Profile p = more().profile(d.id);
			Map<String, Object> rules = more().withdrawRules;
			return ok("bankDto", banks(), "doctorWithdrawShowDto", obj("doctorName", d.name, "accountNo", p.accountNo,
					"bankName", p.bankName, "toAccount", MoreState.day(days()), "feeNum", rules.get("feeNum"), "feeLimit",
					String.valueOf(((Number) rules.get("feeLimitYuan")).intValue()), "remind", rules.get("remind")));
		});
		route("manage/doctorGain!withdrawal.action", this::withdraw);
		route("manage/doctorGain!listWithdrawalWater.action", r -> {
			State.Doctor d = r.doctor();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (MoreState.Withdrawal w : mine(d)) {
				boolean paid = w.failReason == null && MoreState.day(0).compareTo(w.expectDate) >= 0;
				list.add(0, obj("status", w.failReason != null ? 4 : paid ? 3 : 0, "withdMoney", MoreState.yuan(w.amountFen),
						"fee", ((Number) more().withdrawRules.get("feeLimitYuan")).intValue(), "withdFee", MoreState.yuan(w.feeFen),
						"doctorName", d.name, "bankName", w.bankName, "accountNo", w.accountNo, "tradeNo", w.tradeNo,
						"creatDate", w.creatDate, "expectDate", w.expectDate, "paymentTime", paid ? w.expectDate : null,
						"drawInfo", w.failReason));
			}
			return ok("pager", page(list, r.num("page", 1), r.num("limit", 10)));
		});
		route("manage/doctorBankInfo!show.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Profile p = more().profile(d.id);
			return ok("bankInfoDto", obj("name", d.name, "accountNo", p.accountNo == null ? "" : p.accountNo, "bankName",
					p.bankName == null ? "" : p.bankName), "bankDto", banks());
		});
		route("manage/doctorBankInfo!valiBankAccount.action", r -> {
			r.doctor();
			boolean credit = cardNo(r.str("bankInfoDto.accountNo")).length() == 16;
			return ok("credit", credit ? 1 : 0, "creditMsg", credit ? "暂不支持信用卡，请使用储蓄卡" : null);
		});
		route("manage/doctorBankInfo!save.action", r -> {
			MoreState.Profile p = more().profile(r.doctor().id);
			String no = cardNo(r.str("bankInfoDto.accountNo")), bank = r.str("bankInfoDto.bankName");
			if (no.length() == 16) {
				throw refuse("暂不支持信用卡，请使用储蓄卡");
			}
			if (bank == null || !more().banks.contains(bank.trim())) {
				throw refuse("请选择开户银行");
			}
			p.accountNo = no;
			p.bankName = bank.trim();
			return ok();
		});
	}

	private MoreState more() {
		return MoreState.of(state);
	}

	private int days() {
		return ((Number) more().withdrawRules.get("toAccountDays")).intValue();
	}

	private List<MoreState.Withdrawal> mine(State.Doctor d) {
		List<MoreState.Withdrawal> list = new ArrayList<MoreState.Withdrawal>();
		for (MoreState.Withdrawal w : more().withdrawals) {
			if (w.doctorId == d.id) {
				list.add(w);
			}
		}
		return list;
	}

	private List<Map<String, Object>> banks() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String b : more().banks) {
			list.add(obj("bankName", b));
		}
		return list;
	}

	private static String cardNo(String no) {
		String s = no == null ? "" : no.replace(" ", "");
		if (!s.matches("\\d{16,19}")) {
			throw refuse("银行卡号格式不正确");
		}
		return s;
	}

	private Object withdraw(Req r) {
		State.Doctor d = r.doctor();
		MoreState.Profile p = more().profile(d.id);
		Map<String, Object> rules = more().withdrawRules;
		double money;
		try {
			money = Double.parseDouble(r.str("money"));
		} catch (RuntimeException e) {
			throw refuse("请输入提现金额");
		}
		long fen = Math.round(money * 100);
		if (isBlank(p.accountNo) || isBlank(p.bankName)) {
			throw refuse("请先绑定银行卡");
		}
		if (fen % 100 != 0) {
			throw refuse("提现金额须为整数");
		}
		if (money <= Double.parseDouble(String.valueOf(rules.get("feeNum")))) {
			throw refuse("提现金额太低");
		}
		if (fen > more().balanceFen(state, d)) {
			throw refuse("超出本次可提现金额");
		}
		MoreState.Withdrawal w = new MoreState.Withdrawal();
		w.id = state.newId();
		w.doctorId = d.id;
		w.amountFen = fen;
		w.feeFen = money < ((Number) rules.get("feeLimitYuan")).doubleValue()
				? Math.round(Double.parseDouble(String.valueOf(rules.get("feeNum"))) * 100) : 0;
		w.tradeNo = "TX" + System.currentTimeMillis() % 100000000L + w.id;
		w.bankName = p.bankName;
		w.accountNo = p.accountNo;
		w.creatDate = now();
		w.expectDate = MoreState.day(days());
		more().withdrawals.add(w);
		return ok();
	}
}
