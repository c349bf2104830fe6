package com.edu.pbl.common;

import java.util.List;

/**
 * Ability scores of the evaluation replies (queryMyTeacherEvaluation,
 * queryMyGroupTeacherEvaluation, queryGroupAbility), read with fastjson from
 * {resultType, members: [{employeeID, evaluationValue: [{typeName, value}]}]}.
 * resultType is the team's strongest ability ("1".."4", else balanced); the four values of a
 * member come in the order study, analysis, resources, teamwork.
 */
public class AbilityModel {

    private String resultType;
    private List<MembersBean> members;

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }

    public static class MembersBean {

        private String employeeID;
        private List<EvaluationValueBean> evaluationValue;

        public String getEmployeeID() {
            return employeeID;
        }

        public void setEmployeeID(String employeeID) {
            this.employeeID = employeeID;
        }

        public List<EvaluationValueBean> getEvaluationValue() {
            return evaluationValue;
        }

        public void setEvaluationValue(List<EvaluationValueBean> evaluationValue) {
            this.evaluationValue = evaluationValue;
        }

        public static class EvaluationValueBean {

            /**
             * The ability's name, e.g. 学习态度与表达.
             */
            private String typeName;
            /**
             * The score as text; may be empty when nothing was rated.
             */
            private String value;

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
