/*
 * Holds a user's experience figures and moves them between three forms: a server JSON object read
 * by fromJSON, a row of the experience SQLite table written through getContentValue and read back
 * by fromCursor, and the table's DDL. The nested ExperienceBeanColumns class supplies the column
 * names used by the database paths. fromJSON uses those constants only for rank_lead and reads the
 * other keys as literals that match the column names, so renaming a column there changes only the
 * rank_lead JSON key. The table is built in two steps: getCreateSQL creates it without rank_lead,
 * and addRankLeadColumnSql must run afterwards before rows carrying rank_lead can be inserted.
 */
package com.mirelor.user.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 描述：用户的经验值实体
 *
 */
public class ExperienceBean{

	/** 表名 */
	public final static String TABLE = "experience";

	/** 经验值 */
	private int sum;
	
	/** 等级 */
	private int level;
	
	/** 建议经验值范围 */
	private int exp_1;
	
	/** 可获得经验值范围 */
	private int exp_2;
	
	/** 当前排名 */
	private long ranking_1;

    private long ranking_2;
	
	/** 前一名经验值 */
	private String list;

    /**
     * The only floating-point field, and the only one whose column is not in the CREATE TABLE
     * statement; addRankLeadColumnSql adds it later.
     */
    private double rank_lead;
	
	/** 序列号 */
	private String sn;

	/**
	 * 从json中获取数据对象
	 * @param jsonData
	 * @return
	 */
	public static ExperienceBean fromJSON(JSONObject jsonData) {
		
		// A null object yields null here, while getContentValue given null yields an empty
		// ContentValues instead.
		if(jsonData == null) {
			return null;
		}
		
		ExperienceBean experience = new ExperienceBean();
			    
		// Missing keys fall back to the opt* defaults: 0 for the int and long fields and an empty
		// string for list; sn is never read from JSON and stays null.
		int sum = jsonData.optInt("sum"); 
		int level = jsonData.optInt("level"); 
		int exp_1 = jsonData.optInt("exp_1"); 
		int exp_2 = jsonData.optInt("exp_2"); 
		long ranking_1 = jsonData.optLong("ranking_1"); 
        long ranking_2 = jsonData.optLong("ranking_2");
        // optDouble returns NaN rather than 0 when the key is absent, so a reply without rank_lead
        // leaves NaN in getRank_lead and in the values built by getContentValue.
        double rank_lead = jsonData.optDouble(ExperienceBeanColumns.RANK_LEAD);
		String list = jsonData.optString("list");		
		
		experience.setSum(sum);
		experience.setLevel(level);
		experience.setExp_1(exp_1);
		experience.setExp_2(exp_2);
		experience.setRanking_1(ranking_1);
        experience.setRanking_2(ranking_2);
        experience.setRank_lead(rank_lead);
		experience.setList(list);
		
        return experience;		
	}
	
    /**
     * 将实体属性数据转换为ContentValues数据对象，使其支持数据库操作
     *
     * @param experienceBean 实体对象
     * @return 数据对象
     */
    public static ContentValues getContentValue(ExperienceBean experienceBean) {

        ContentValues values = new ContentValues();
        // Returns empty values rather than null, so callers can pass the result on without a null
        // check.
        if (experienceBean == null) return values;
        values.put(ExperienceBeanColumns.SUM, experienceBean.getSum());
        values.put(ExperienceBeanColumns.LEVEL, experienceBean.getLevel());
        values.put(ExperienceBeanColumns.EXP_1, experienceBean.getExp_1());
        values.put(ExperienceBeanColumns.EXP_2, experienceBean.getExp_2());
        values.put(ExperienceBeanColumns.RANKING_1, experienceBean.getRanking_1());
        values.put(ExperienceBeanColumns.RANKING_2, experienceBean.getRanking_2());
        // rank_lead is always written, so inserting these values needs a table on which
        // addRankLeadColumnSql has already run.
        values.put(ExperienceBeanColumns.RANK_LEAD, experienceBean.getRank_lead());
        // list and sn are added only when StringUtils.isEmpty rejects them, so an update built
        // from these values leaves existing list and sn cells untouched instead of blanking them;
        // a bean from fromJSON has no sn unless setSn was called.
        if( !StringUtils.isEmpty(experienceBean.getList()))
            values.put(ExperienceBeanColumns.LIST, experienceBean.getList());
        if( !StringUtils.isEmpty(experienceBean.getSn()))
            values.put(ExperienceBeanColumns.SN, experienceBean.getSn());
        return values;

    }

	/**
	 * 表创建语句。
	 * 
	 * @return 表创建语句。
	 */
	public static String getCreateSQL() {
		StringBuffer sql = new StringBuffer();
		// Declares the eight base columns; rank_lead is deliberately absent and comes from
		// addRankLeadColumnSql.
		sql.append("CREATE TABLE " + TABLE + " (")
				.append(ExperienceBeanColumns.SN).append(" TEXT,")
				.append(ExperienceBeanColumns.SUM).append(" INTEGER,")
				.append(ExperienceBeanColumns.LEVEL).append(" INTEGER,")
				.append(ExperienceBeanColumns.EXP_1).append(" INTEGER,")
				.append(ExperienceBeanColumns.EXP_2).append(" INTEGER,")
				.append(ExperienceBeanColumns.RANKING_1).append(" LONG,")
                .append(ExperienceBeanColumns.RANKING_2).append(" LONG,")
                .append(ExperienceBeanColumns.LIST).append(" TEXT)");
		return sql.toString();
	}

	/**
	 * Running this twice on the same table fails, because SQLite rejects adding a column that
	 * already exists, so callers must apply it once per table.
	 */
	public static String addRankLeadColumnSql() {
        return "ALTER TABLE " + TABLE + " ADD "
                + ExperienceBeanColumns.RANK_LEAD + " DOUBLE;";
    }

	/**
	 * 从数据库中加载数据到Experience对象
	 * @param cursor cursor对象。
     * @return Experience对象。
	 */
    public static ExperienceBean fromCursor(Cursor cursor) {
        if (cursor == null) return null;
        ExperienceBean field = new ExperienceBean();
        int idx = 0;
        // getColumnIndex returns -1 for a column outside the cursor's projection; such fields keep
        // their defaults (0, 0.0 or null).
        idx = cursor.getColumnIndex(ExperienceBeanColumns.SUM);
        if (idx > -1) {
        	int sum = cursor.getInt(idx);
            field.setSum(sum);
        }
        idx = cursor.getColumnIndex(ExperienceBeanColumns.LEVEL);
        if (idx > -1) {
        	int level = cursor.getInt(idx);
            field.setLevel(level);
        }
        idx = cursor.getColumnIndex(ExperienceBeanColumns.EXP_1);
        if (idx > -1) {
        	int exp_1 = cursor.getInt(idx);
            field.setExp_1(exp_1);
        }
        idx = cursor.getColumnIndex(ExperienceBeanColumns.EXP_2);
        if (idx > -1) {
        	int exp_2 = cursor.getInt(idx);
            field.setExp_2(exp_2);
        }
        idx = cursor.getColumnIndex(ExperienceBeanColumns.RANKING_1);
        if (idx > -1) {
        	long ranking_1 = cursor.getLong(idx);
            field.setRanking_1(ranking_1);
        }
        idx = cursor.getColumnIndex(ExperienceBeanColumns.RANKING_2);
        if (idx > -1) {
        	long ranking_2 = cursor.getLong(idx);
            field.setRanking_2(ranking_2);
        }
        // When the cursor lacks rank_lead, the bean keeps 0.0, unlike the NaN that fromJSON gives
        // for a missing key.
        idx = cursor.getColumnIndex(ExperienceBeanColumns.RANK_LEAD);
        if (idx > -1) {
            double rank_lead = cursor.getDouble(idx);
            field.setRank_lead(rank_lead);
        }
        idx = cursor.getColumnIndex(ExperienceBeanColumns.LIST);
        if (idx > -1) {
        	String list = cursor.getString(idx);
            field.setList(list);
        }
        idx = cursor.getColumnIndex(ExperienceBeanColumns.SN);
        if (idx > -1) {
            String sn = cursor.getString(idx);
            field.setSn(sn);
        }
        return field;
    }

	/**
	 * @return the exp_1
	 */
	public int getExp_1() {
		return exp_1;
	}

	/**
	 * @return the exp_2
	 */
	public int getExp_2() {
		return exp_2;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return the list
	 */
	public String getList() {
		return list;
	}

    public double getRank_lead() {
        return rank_lead;
    }

	/**
	 * @return the ranking_1
	 */
	public long getRanking_1() {
		return ranking_1;
	}

    public long getRanking_2(){
        return ranking_2;
    }

	/**
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * @return the sum
	 */
	public int getSum() {
		return sum;
	}

	/**
	 * @param exp_1 the exp_1 to set
	 */
	public void setExp_1(int exp_1) {
		this.exp_1 = exp_1;
	}

	/**
	 * @param exp_2 the exp_2 to set
	 */
	public void setExp_2(int exp_2) {
		this.exp_2 = exp_2;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(String list) {
		this.list = list;
	}

    public void setRank_lead(double rankLead) {
        this.rank_lead = rankLead;
    }

	/**
	 * @param ranking_1 the ranking_1 to set
	 */
	public void setRanking_1(long ranking_1) {
		this.ranking_1 = ranking_1;
	}

    public void setRanking_2(long ranking_2) {
        this.ranking_2 = ranking_2;
    }

	/**
	 * @param sn the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * @param sum the sum to set
	 */
	public void setSum(int sum) {
		this.sum = sum;
	}

    /**
     * Package-private, so only code in this package can refer to these column names directly.
     */
    static class ExperienceBeanColumns{
        /** 序列号 字段 */
        public static final String SN = "sn";

        /** 经验值 字段 */
        public static final String SUM = "sum";

        /** 等级 字段 */
        public static final String LEVEL = "level";

        /** 建议经验值范围 字段 */
        public static final String EXP_1 = "exp_1";

        /** 可获得经验值范围 字段 */
        public static final String EXP_2 = "exp_2";

        /** 当前排名 字段 */
        public static final String RANKING_1 = "ranking_1";

        public static final String RANKING_2 = "ranking_2";

        /** 前一名经验值 字段 */
        public static final String LIST = "list";

        public static final String RANK_LEAD = "rank_lead";
    }
}
