// Helpers for javascript: expressions (JavascriptEngine); #eq, #neq, #lt, #gt, #nlt, #ngt are
// translated to these names. A missing (null) argument throws, as in the SpEL functions.
function __arg(name, v) {
    if (v === null || v === undefined) throw new Error('#' + name + ' 缺失变量值');
    return v;
}
function __num(name, v) {
    var n = Number(String(__arg(name, v)).trim());
    if (String(v).trim() === '' || isNaN(n)) throw new Error('#' + name + ' 变量格式错误');
    return n;
}
function equals(a, b) {
    __arg('eq', a); __arg('eq', b);
    var x = Number(String(a).trim()), y = Number(String(b).trim());
    if (String(a).trim() !== '' && String(b).trim() !== '' && !isNaN(x) && !isNaN(y)) return x === y;
    return String(a).toLowerCase() === String(b).toLowerCase();
}
function notEquals(a, b) { return !equals(a, b); }
function lessThan(a, b) { return __num('lt', a) < __num('lt', b); }
function greaterThan(a, b) { return __num('gt', a) > __num('gt', b); }
function notLessThan(a, b) { return !lessThan(a, b); }
function notGreaterThan(a, b) { return !greaterThan(a, b); }
