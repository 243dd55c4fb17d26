// Page script of the CRF form in FormWebView: sends input and taps to the `server` bridge and applies the updates the form model pushes back.
(function ($) {
    function call(name) {
        if (window.server && server[name]) server[name].apply(server, [].slice.call(arguments, 1));
    }
    function find(selector, id) {
        return $(selector).filter(function () { return $(this).attr('data-id') === String(id); });
    }
    function show(el, visible) {
        el.toggleClass('display-0', !visible).toggleClass('display-1', !!visible).css('display', visible ? '' : 'none');
    }
    function clicked(selector, name, read) {
        $(document).on('click', selector, function () {
            call.apply(null, [name].concat(read ? read(this) : $(this).attr('data-id')));
            return false;
        });
    }
    var MODEL = '.crf-field, .crf-element';

    window.updateModelHtml = function (e) { find(MODEL, e.name).replaceWith(e.html); };
    window.updateGroupHtml = function (e) { find('.crf-group', e.name).replaceWith(e.html); };
    window.updateModelVisible = function (e) { show(find(MODEL, e.uniqueId || e.name), e.visible); };
    window.updateGroupVisible = function (e) { show(find('.crf-group', e.localId || e.name), e.visible); };

    $(document)
        .on('click', 'input[readonly][type=checkbox], input[readonly][type=radio]', false)
        .on('mousedown', 'select[readonly]', false)
        .on('change', 'input[type=checkbox], input[type=radio], select, textarea', function () {
            var value = $(this).val(), group = $(this).closest('.checkbox-group');
            if (this.type === 'checkbox') {
                value = group.length ? group.find('input:checked').map(function () { return this.value; }).get().join(',') : (this.checked ? '1' : '0');
            }
            call('postValueChangeEvent', this.name, value == null ? '' : String(value));
        })
        .on('click', '.ime-input', function () {
            if ($(this).attr('data-auto-calculate') === '1') return;
            this.blur();
            call('postFieldVoiceEvent', $(this).attr('data-id'));
        })
        .on('click', 'input[data-type=address]', function () { call('postAddressClickedEvent', this.name); });
    clicked('.calendarDialog', 'postCalendarClickedEvent');
    clicked('.today-button', 'postTodayClickedEvent');
    clicked('.file-upload-btn', 'postFileUploadEvent', function (el) { return el.name; });
    clicked('.file-group img', 'postFileClickedEvent', function (el) { return $(el).attr('data-attachment-id'); });
    clicked('.attachment-close', 'postRemoveAttachmentEvent', function (el) { return [$(el).attr('data-id'), $(el).attr('data-attachment-id')]; });
    clicked('.dn-button', 'postDiscrepancyNoteClickedEvent');
    clicked('.group-add-row', 'postInsertRowsEvent', function (el) { return $(el).closest('.crf-group').attr('data-id'); });
    clicked('.timerDialog', 'postStartTimerEvent');
    clicked('.tickDialog', 'postStartTickEvent');
    clicked('.order-choice-select', 'postClickOrderChoiceEvent');
})(jQuery);
